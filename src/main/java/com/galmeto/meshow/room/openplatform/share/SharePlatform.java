/*
 * Empty marker interface implemented by QqShare and WeiboShare.
 */
package com.galmeto.meshow.room.openplatform.share;

public interface SharePlatform {
}
