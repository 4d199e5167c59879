/*
 * Declares a context field and a log tag, with no methods.
 */
package com.milero.elea.saludFemenina.utils;

import android.content.Context;

public class CalendarManager
{
    Context _context;
    private static final String DEBUG_TAG = "CalendarActivity";
}
