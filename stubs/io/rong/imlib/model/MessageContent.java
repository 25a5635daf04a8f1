// Stand-in for RongCloud IMLib 2.x MessageContent, the base of TextMessage and ImageMessage: the
// RongCloud SDK is served by no registry reachable here.
package io.rong.imlib.model;

public abstract class MessageContent {
}
