/*
 * One gift request: type, count, resource URL, and errorResId, a string id the background tasks
 * set when a step fails (0 means no error).
 */
package com.galmeto.meshow.room;

final class PlayTask
{
    int type;
    int count;
    String zipUrl;
    int errorResId;
    
    PlayTask(GiftPlayer player){}
    
    public final boolean equals(Object o)
    {
        if (o == null || !(o instanceof PlayTask))
        {
            return false;
        }
        
        PlayTask task = (PlayTask) o;
        // Equal only when type, count and URL all match; a null zipUrl on the other task makes the
        // two unequal.
        boolean isSame = task.type == type && task.count == count
                && task.zipUrl != null && task.zipUrl.equals(zipUrl);
        
        return isSame;
    }
    
    public final String toString()
    {
        return new StringBuilder("[PlayTask:type = ").append(type).append(", count = ").append(count).append(", zipUrl = ").append(zipUrl).append("]").toString();
    }
}
