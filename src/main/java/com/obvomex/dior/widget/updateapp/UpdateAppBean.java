/*
 * Holds one update-check answer as a Serializable bean. The fields are named in snake_case and
 * fall into two groups: the latest_version_* fields with download_url, release_note, mandatory and
 * delta, which have getters only, and new_version, version_name, apk_file_url, update_log and
 * constraint, which also have chained setters. Whether an update exists depends only on the update
 * string. apk_file_url is the field DownloadService downloads from.
 */
package com.obvomex.dior.widget.updateapp;

import java.io.Serializable;

/**
 * The update check's answer (GET /updates), and the update it describes.
 */
public class UpdateAppBean implements Serializable {
    /**
     * These six fields have no setters here; when nothing fills them they stay 0, false or null.
     */
    private int latest_version_code;
    private String latest_version_name;
    private String download_url;
    private String release_note;
    private boolean mandatory;
    private boolean delta;
    private String update;
    private String new_version;
    private String version_name;
    private String apk_file_url;
    private String update_log;
    private boolean constraint;

    public int getLatest_version_code() {
        return latest_version_code;
    }

    public String getLatest_version_name() {
        return latest_version_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getRelease_note() {
        return release_note;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /** The file is a Tinker patch, not an apk. */
    public boolean isDelta() {
        return delta;
    }

    /** "Yes" when there is a newer version. */
    public void setUpdate(String update) {
        this.update = update;
    }

    public boolean isUpdate() {
        // The literal is on the left, so an update that was never set gives false instead of
        // throwing; the match is case-sensitive, so "yes" or "No" also give false.
        return "Yes".equals(update);
    }

    public String getNewVersion() {
        return new_version;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.new_version = newVersion;
        return this;
    }

    public String getVersionName() {
        return version_name;
    }

    public UpdateAppBean setVersionName(String versionName) {
        this.version_name = versionName;
        return this;
    }

    public String getApkFileUrl() {
        return apk_file_url;
    }

    /**
     * DownloadService downloads this URL and names the saved file after its last path segment.
     */
    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apk_file_url = apkFileUrl;
        return this;
    }

    public String getUpdateLog() {
        return update_log;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.update_log = updateLog;
        return this;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }
}
