// Stand-in for the Facebook SDK's ShareContent: what one share dialog posts.
package com.facebook.share.model;

public abstract class ShareContent implements ShareModel {
}
