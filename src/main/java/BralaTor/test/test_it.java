package BralaTor.test;

public abstract class test_it extends Thread {
    
    protected abstract void updateParameters(final String userIdA, final String passwordA, final String userIdB, final String passwordB);
    
    protected abstract void startFromTest(final int startTest);
    
    protected abstract String getCookie(final int testId);
    
    protected abstract void setCookie(final int testId, final String Cookie);
    
    
}
