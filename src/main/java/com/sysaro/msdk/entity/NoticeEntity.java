package com.sysaro.msdk.entity;

/**
 * One saved notice (FTUtil.getNoticeEntityList reads them back from the preferences). No field
 * of a notice is read anywhere yet, so the class declares none.
 */
public class NoticeEntity {
}
