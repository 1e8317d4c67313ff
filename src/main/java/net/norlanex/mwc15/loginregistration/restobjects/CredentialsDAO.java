package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * Reply of the credentials endpoint: the login and password that a mailed token stands for.
 */
public class CredentialsDAO implements Serializable {

    private static final long serialVersionUID = -4216716343358813311L;

    private Boolean success;

    private Credentials responseData;

    public Credentials getResponseData() {
        return responseData;
    }

    public static class Credentials implements Serializable {

        private static final long serialVersionUID = 5526453913421960405L;

        private String login;

        private String password;

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }
    }
}
