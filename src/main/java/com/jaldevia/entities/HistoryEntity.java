/*
 * A list of lists of history events, so one value holds HistoryElements records in nested groups.
 */
package com.jaldevia.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HistoryEntity extends ArrayList<ArrayList<HistoryElements>>
{
    @SerializedName("")
    List<HistoryElements> gsonHistoryList;

}
