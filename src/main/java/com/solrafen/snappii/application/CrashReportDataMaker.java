/*
 * Prepares crash report data; AppLoader calls make near the end of load.
 */
package com.solrafen.snappii.application;

public interface CrashReportDataMaker {
    void make();
}
