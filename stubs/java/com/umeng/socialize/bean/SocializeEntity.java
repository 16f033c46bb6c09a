// Stand-in for the Umeng social SDK class of this name: the entity handed to listeners; it carries nothing here.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
