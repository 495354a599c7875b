/*
 * Wraps a list of recording clips with a response code and error message.
 */
package com.jaldevia.entities;

import java.util.List;

public class RecordingClipEntityList
{
    public int responseCode;
    public String errorMessage;
    public List<RecordingClipEntity> mRecordingClipEntityList;
}
