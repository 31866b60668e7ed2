/* Stand-in for the social share SDK: the entity a share answers with. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
