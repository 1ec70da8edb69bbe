// Stand-in for the Facebook SDK's ShareModel: anything that can be shared.
package com.facebook.share.model;

public interface ShareModel {
}
