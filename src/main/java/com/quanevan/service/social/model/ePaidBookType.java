/*
 * Ten paid book categories. Six carry inline notes, and four share a Child_ prefix.
 */
package com.quanevan.service.social.model;

public enum ePaidBookType {
    Event, /*赛事*/
    NationalGeographic, /*国地共享*/
    Champion_Book, /*冠军共享*/
    Hmketang_Book, /*课堂共享*/
    Hulala_Book, /*绘本共享*/
    NationalGeographicExplain, /*国地讲解*/
    Child_Chinese,
    Child_English,
    Child_Mathematical,
    Child_Mentalarithmetic
}
