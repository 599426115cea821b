package BralaTor.test;

public abstract class test_it extends Thread {
    
    protected abstract void updateParameters(final String userIdA, final String passwordA, final String userIdB, final String passwordB);
    
    protected abstract void startFromTest(final int lastTest);
    
    protected abstract String getCookie(final int clientId);
    
    protected abstract void setCookie(final int clientId, final String cookie);
    
    
}
