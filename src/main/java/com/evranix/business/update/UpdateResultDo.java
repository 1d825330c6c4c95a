package com.evranix.business.update;

/**
 * Holds the reply to an update check: the latest version string, compared part by part with the
 * installed one; the text shown in the update dialog; and the URL opened when the user confirms.
 */
public class UpdateResultDo {
    private String currentVersion;
    private String updateDescription;
    private String updateDownloadUrl;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getUpdateDownloadUrl() {
        return updateDownloadUrl;
    }

    public void setUpdateDownloadUrl(String updateDownloadUrl) {
        this.updateDownloadUrl = updateDownloadUrl;
    }
}
