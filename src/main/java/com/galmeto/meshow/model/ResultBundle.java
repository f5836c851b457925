/*
 * Untyped container for a result: pending and items lists, a total count and an extras map. The
 * lists and map start empty, so callers can add to them without null checks.
 */
package com.galmeto.meshow.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ResultBundle {
    
    public List pending = new ArrayList();

    public List items = new ArrayList();

    public int total;
    
    public HashMap extras = new HashMap();

}
