// Stand-in for the Umeng share SDK's share board entry (share service not served here); the
// callers read only the SHARE_MEDIA handed beside it.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
