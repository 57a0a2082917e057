package com.ralvalin.umbilically.teacher.pogo;

/**
 * This class has no fields, so Gson ignores every key when deserializing into it.
 */
public class EventScheduleResult {
}
