package com.quanevan.common.data;

/** Base of plain data objects (User.Profile); the app calls none of its members. */
public class DataModel {
}
