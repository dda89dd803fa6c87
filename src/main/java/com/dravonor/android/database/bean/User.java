package com.dravonor.android.database.bean;

/**
 * The logged user as the server returns it on login and registration. Not stored in the
 * database: UserDataManager keeps its values in the preferences.
 */
public class User {

    private String id;

    private String username;

    private String password;

    private String token;

    /**
     * Fair code of the account, sent back as siglaLogin.
     */
    private String sigla;

    /**
     * "facebook" for accounts logged in through Facebook.
     */
    private String source;

    /**
     * 1 may not ask for appointments, 3 is an exhibitor.
     */
    private int tipo;

    private String tipoEspositore;

    public User() {
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public String getSigla() {
        return sigla;
    }

    public String getSource() {
        return source;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTipoEspositore() {
        return tipoEspositore;
    }
}
