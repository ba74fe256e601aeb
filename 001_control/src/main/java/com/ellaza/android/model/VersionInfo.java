package com.ellaza.android.model;

/**
 * A newer version of the app, handed to onNewVersionUpdate.
 */
public class VersionInfo {
}
