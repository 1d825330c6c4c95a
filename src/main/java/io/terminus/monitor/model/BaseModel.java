/*
 * A plain data record whose fields, apart from id, have setters only. Their values leave the
 * object through Gson, which LitePalHelper uses to store the record as JSON and to rebuild it.
 */
package io.terminus.monitor.model;

/**
 * One analytics record: the fields UploadManager fills for every record (time, network, app,
 * user, device) and the id LitePalHelper gives it when it is stored.
 */
public class BaseModel {

    /**
     * id is 0 until the record is saved. Gson serializes the model before insert assigns the row
     * id, so the stored JSON keeps the old value, and getAllData overwrites it with the row id
     * that deleteData needs.
     */
    private long id;
    private String date;
    private String ns;
    private String av;
    private String uid;
    private String ak;
    private String vid;
    private String cid;
    private String dh;
    private String br;
    private String osv;
    private String md;
    private String osn;
    private String gps;
    private String ua;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public void setBr(String br) {
        this.br = br;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
