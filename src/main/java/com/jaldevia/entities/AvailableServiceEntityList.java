/*
 * Wraps a list of available services, null by default, with a response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class AvailableServiceEntityList
{
    public List<AvailableServiceEntity> mAvailableServiceList = null;

    public int responseCode;

}
