package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM user model (a chat service that can't be had here); the project
 * uses it only as a return type.
 */
public class UserInfo {
}
