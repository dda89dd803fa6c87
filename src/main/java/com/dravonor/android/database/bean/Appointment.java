/*
 * Stores one appointment as an ORMLite table row, together with the messages exchanged about it.
 * Each persisted field maps to its own column. The messages are rows of a separate
 * AppointmentMessage table that point back to this appointment. Getters and setters only read and
 * write fields, so no value is checked or derived here.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable
public class Appointment {

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public Appointment(){

    }

    // id=> Codice univoco assegnato dall?azienda ospitante.
    @DatabaseField(id = true)
    private int id;

    // sigla => Sigla dell?evento. Ad es. CI (Coming Italy).
    @DatabaseField
    private String sigla;

    // anno => Anno dell?evento. Ad es. 2019.
    @DatabaseField
    private int anno;

    // id_mittente => Id univoco rilasciato alla company. Numeri e parole (lettere). Es. Beauty1234.
    @DatabaseField
    private String idMittente;

    // mail_mittente => Indirizzo mail del mittente per invio notifica di interesse.
    @DatabaseField
    private String emailMittente;

    /**
     * The getter and setter for the sender's phone sit above their field. The field is persisted
     * like the others, but toString leaves it out.
     */
    public String getTelefonoMittente() {
        return telefonoMittente;
    }

    public void setTelefonoMittente(String telefonoMittente) {
        this.telefonoMittente = telefonoMittente;
    }

    @DatabaseField
    private String telefonoMittente;

    // id_destinatario => Id univoco rilasciato al visitatore. Numeri e parole (lettere). Es. Acq4567.
    @DatabaseField
    private String idDestinatario;

    // Nome disitta dell?azienda ospitante.
    @DatabaseField
    private String nomeMittente;

    // Nome visitatore.
    @DatabaseField
    private String nomeDestinatario;

    // appuntamento_data_ora => Data e ora dell?incontro. Ad es. 2015-05-24 8:30.
    @DatabaseField
    private Date giornoOra;

    /**
     * The read flag is stored as a column. A new instance starts as false until setRead is called.
     */
    @DatabaseField
    private boolean read;

    // messaggi => messaggi scambiati
    @ForeignCollectionField
    private Collection<AppointmentMessage> messaggi;


    public int getId() {
        return id;
    }

    /**
     * id is the ORMLite primary key and the database does not generate it, so callers must assign
     * it before the row is inserted. Two objects with the same id refer to the same record.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public String getIdMittente() {
        return idMittente;
    }

    public void setIdMittente(String idMittente) {
        this.idMittente = idMittente;
    }

    public String getIdDestinatario() {
        return idDestinatario;
    }

    public void setIdDestinatario(String idDestinatario) {
        this.idDestinatario = idDestinatario;
    }

    public String getNomeMittente() {
        return nomeMittente;
    }

    public void setNomeMittente(String nomeMittente) {
        this.nomeMittente = nomeMittente;
    }

    public String getNomeDestinatario() {
        return nomeDestinatario;
    }

    public void setNomeDestinatario(String nomeDestinatario) {
        this.nomeDestinatario = nomeDestinatario;
    }

    public Date getGiornoOra() {
        return giornoOra;
    }

    public void setGiornoOra(Date giornoOra) {
        this.giornoOra = giornoOra;
    }

    public Collection<AppointmentMessage> getMessaggi() {
        return messaggi;
    }

    public void setMessaggi(Collection<AppointmentMessage> messaggi) {
        this.messaggi = messaggi;
    }

    /**
     * Prints the ids, event code, year and time. Names, e-mail, phone and the read flag are left
     * out. The message collection appears only as its size, or as the text null if it was never
     * set.
     */
    @Override
    public String toString() {
        return "Appointment{" +
                "id=" + id +
                ", sigla=" + sigla +
                ", anno=" + anno +
                ", idMittente=" + idMittente +
                ", idDestinatario=" + idDestinatario +
                ", giornoOra=" + giornoOra +
                ", messaggi=" + (messaggi == null?"null":messaggi.size()) +
                '}';
    }

    /**
     * This accessor pair uses the name mail, while the backing field and its column are named
     * emailMittente.
     */
    public String getMailMittente() {
        return emailMittente;
    }

    public void setMailMittente(String mailMittente) {
        this.emailMittente = mailMittente;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
