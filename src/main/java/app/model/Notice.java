/*
 * Holds one notice with its creation date, title, contents and forceQuitYn flag, all as raw
 * strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Notice
{
    @SerializedName("createDate")
    public String createDate;
    @SerializedName("title")
    public String title;
    @SerializedName("forceQuitYn")
    public String forceQuit;
    @SerializedName("contents")
    public String contents;
}
