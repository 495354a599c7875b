/*
 * One rule for a property: name, creation date, start time, active flag and a string per weekday,
 * with a status code starting at 0.
 */
package com.jaldevia.entities;

public class RulesEntity
{
    public String RuleID;
    public String PropertyID;
    public String AccountID;
    public String Rulename;
    public String CreatedDate;
    public String StartTime;
    public boolean Active;
    public String Monday;
    public String Tuesday;
    public String Wednesday;
    public String Thursday;
    public String Friday;
    public String Saturday;
    public String Sunday;
    public int statusCode = 0;
}
