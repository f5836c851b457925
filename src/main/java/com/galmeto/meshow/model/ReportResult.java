/*
 * Plain result holder for a report: a success flag, a numeric code and a message.
 */
package com.galmeto.meshow.model;

public final class ReportResult {

    public boolean success;

    public int code;

    public String message;

}
