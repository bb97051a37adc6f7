/*
 * Holds the result of a version check: the newest version name and code, a download URL, whether
 * the update is mandatory, and release notes, with a plain getter and setter for each field.
 */
package com.obvomex.dior.base.bean;

public class CheckVersionRespBean {
    private String latest_version_name;
    /**
     * Defaults to 0, and mandatory to false, when never set; the String fields default to null,
     * and no setter checks its input.
     */
    private int latest_version_code;
    private String download_url;
    private boolean mandatory;
    private String release_note;

    public String getLatest_version_name() {
        return latest_version_name;
    }

    public void setLatest_version_name(String latest_version_name) {
        this.latest_version_name = latest_version_name;
    }

    public int getLatest_version_code() {
        return latest_version_code;
    }

    public void setLatest_version_code(int latest_version_code) {
        this.latest_version_code = latest_version_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getRelease_note() {
        return release_note;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }
}
