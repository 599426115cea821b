package BralaTor.messages;

import javax.swing.table.DefaultTableModel;

class NotEditableTableModel extends DefaultTableModel {
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
