/*
 * Stand-in for the Facebook SDK 3 GraphObjectList: a graph array read as a typed list.
 */
package com.facebook.model;

import java.util.List;

public interface GraphObjectList<T> extends List<T> {
}
