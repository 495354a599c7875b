/*
 * Wraps a list of properties with a response code.
 */
package com.jaldevia.entities;

import java.util.List;

public class PropertyEntityList
{
    public List<PropertyEntity> listEntity;
    public int responseCode;
}
