package BralaTor;

import BralaTor.config.EPPparams;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import registry.RegistryStandIn;

/**
 * What the tests share: the registry stand-in in-process with registrars REGA and REGB, the
 * client's settings pointed at it, a clean local database, the client built as main builds it,
 * and an answerer for the dialogs the jobs open. Tests run with target/ as working directory.
 */
public class Harness {
    public static final String A = "REGA", A_PW = "passwordA", B = "REGB", B_PW = "passwordB";
    /**
     * One thread for every answer call, so the calls are served in turn: a second call waits until
     * the first has handled all of its dialogs.
     */
    private static final ExecutorService answerer = Executors.newSingleThreadExecutor();

    /** Starts a fresh stand-in on a free loopback port, points EPPparams at it and logs in as A. */
    public static RegistryStandIn startRegistry(String... periods) throws Exception {
        // The arguments are the port, one user=password pair per registrar, then the periods. With
        // 0 as the port, getPort gives the port actually taken. For example, startRegistry("x")
        // passes four arguments.
        String[] args = new String[3 + periods.length];
        args[0] = "0";
        args[1] = A + "=" + A_PW;
        args[2] = B + "=" + B_PW;
        System.arraycopy(periods, 0, args, 3, periods.length);
        RegistryStandIn registry = RegistryStandIn.start(args);
        EPPparams.setParameter("EppClient.serverURI", "http://127.0.0.1:" + registry.getPort() + "/");
        useAccount(A, A_PW);
        return registry;
    }

    public static void useAccount(String user, String password) {
        EPPparams.setParameter("EppClient.defaultUser", user);
        EPPparams.setParameter("EppClient.defaultPassword", password);
    }

    /** Empties the local database's tables. */
    public static void clearDatabase() throws Exception {
        // create=true lets a first run make the database. Tables that do not exist yet throw an
        // error, which is skipped below.
        Connection connection = DriverManager.getConnection("jdbc:derby:BralaTorDB;create=true");
        Statement statement = connection.createStatement();
        for (String table : new String[] {"DOMAINS", "CONTACTS", "MESSAGES"}) {
            try {
                statement.executeUpdate("DELETE FROM " + table);
            } catch (java.sql.SQLException e) {
                // not created yet
            }
        }
        connection.close();
    }

    /** The client as its main method builds it: database, session (login and first poll) and frames. */
    public static main startClient() throws Exception {
        final main[] client = new main[1];
        // main is built on the event dispatch thread. The call returns only when its constructor
        // has finished, so the login and the first poll are done by then.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                client[0] = new main();
            }
        });
        return client[0];
    }

    /** Reads a private field, such as a frame's panel. */
    public static Object field(Object object, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search walks up the
        // superclasses. The first match, starting from the subclass, wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Answers the next modal dialogs in turn, from a background thread. Each answer is the text of
     * the button to press ("OK", "Yes", "No", "Cancel"), or "value=>button" to first type value
     * into the dialog's text field, or select the list entry whose text contains it. The future
     * gives the message each JOptionPane showed (or the dialog's title).
     */
    public static Future<List<String>> answer(final String... answers) {
        return answerer.submit(new Callable<List<String>>() {
            public List<String> call() throws Exception {
                List<String> messages = new ArrayList<String>();
                for (String answer : answers) {
                    // The text is split at the first "=>". For example, "USED1;FREE1=>OK" gives
                    // the value "USED1;FREE1" and the button "OK".
                    final String value = answer.contains("=>") ? answer.substring(0, answer.indexOf("=>")) : null;
                    final String button = answer.contains("=>") ? answer.substring(answer.indexOf("=>") + 2) : answer;
                    final JDialog dialog = waitForDialog();
                    JOptionPane pane = find(dialog, JOptionPane.class);
                    // The message is read before the click, while the pane still shows it.
                    messages.add(pane != null ? String.valueOf(pane.getMessage()) : dialog.getTitle());
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            if (value != null) {
                                JTextField text = find(dialog, JTextField.class);
                                JList list = find(dialog, JList.class);
                                // A text field takes precedence over a list. In a list every entry
                                // that matches gets selected in turn, so the last match ends up
                                // selected.
                                if (text != null)
                                    text.setText(value);
                                else
                                    for (int i = 0; i < list.getModel().getSize(); i++)
                                        if (list.getModel().getElementAt(i).toString().contains(value))
                                            list.setSelectedIndex(i);
                            }
                            // The button text must match exactly, and the first such button in
                            // search order is pressed.
                            for (AbstractButton candidate : findAll(dialog, AbstractButton.class))
                                if (candidate.getText() != null && candidate.getText().equals(button)) {
                                    candidate.doClick();
                                    return;
                                }
                            // invokeAndWait passes this back wrapped in an
                            // InvocationTargetException, which fails the future.
                            throw new IllegalStateException("no button " + button + " in " + dialog.getTitle());
                        }
                    });
                    // Waiting until the dialog is gone keeps the next waitForDialog from picking
                    // up the same dialog again.
                    while (dialog.isShowing())
                        Thread.sleep(20);
                }
                return messages;
            }
        });
    }

    private static JDialog waitForDialog() throws InterruptedException {
        // 1500 rounds of 20 ms each give a dialog about 30 seconds to show up.
        for (int wait = 0; wait < 1500; wait++) {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing()) {
                    // a JOptionPane resets its value when its dialog's shown event comes: let it come first
                    Thread.sleep(100);
                    return (JDialog) window;
                }
            Thread.sleep(20);
        }
        throw new IllegalStateException("no dialog showed up");
    }

    private static <T> T find(Container container, Class<T> type) {
        List<T> found = findAll(container, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            // The search goes depth first in component order, and find returns the first match in
            // that order.
            if (type.isInstance(component))
                found.add(type.cast(component));
            if (component instanceof Container)
                found.addAll(findAll((Container) component, type));
        }
        return found;
    }
}
