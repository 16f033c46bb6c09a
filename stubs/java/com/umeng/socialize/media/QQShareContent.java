// Stand-in for the Umeng social SDK class of this name: the content of a QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
