/*
 * Holds a network endpoint's host, port text, optional user and password and a secure flag, along
 * with a working flag that starts false and is set by callers. The port is parsed each time it is
 * needed, and isValid requires a non-empty host and a port above zero.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

import app.util.AppUtils;

public class PrAux {
    private String ip;
    private String port;
    private String user;
    private String pass;
    private boolean secure;
    private boolean isWorking;

    public PrAux(String ip, String port, String user, String pass, boolean secure) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.pass = pass;
        this.secure = secure;
        this.isWorking = false;
    }

    public String getIp() {
        return this.ip;
    }

    public boolean isWorking() {
        return this.isWorking;
    }

    public String getPass() {
        return this.pass;
    }

    public int getPortNumber() {
        // For example, "8080" gives 8080, while a null or non-numeric port gives 0, which makes
        // isValid false.
        return (this.port != null && AppUtils.isNumeric(this.port)) ? Integer.valueOf(this.port) : 0;
    }

    public String getUser() {
        return this.user;
    }

    public boolean hasCredentials() {
        // Both user and password must be non-null and non-empty.
        return (this.user != null && !this.user.isEmpty() && this.pass != null && !this.pass.isEmpty());
    }

    public boolean isSecure() {
        return this.secure;
    }

    public boolean isValid() {
        return (this.ip != null && !this.ip.isEmpty() && getPortNumber() > 0);
    }

    public void setWorking(boolean isOk) {
        this.isWorking = isOk;
    }
}
