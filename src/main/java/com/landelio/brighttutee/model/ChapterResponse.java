/*
 * A server list of chapters: a numeric status with ChapterItem records under data.
 */
package com.landelio.brighttutee.model;

public class ChapterResponse extends ListResponse<ChapterItem> {
}
