/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.meldatro.andr.event;

public class Event_Index {
}
