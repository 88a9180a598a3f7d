// Stands in for the MaxLeap social SDK's Relation entity (the SDK is not served): callers only test it for null.
package com.maxleap.social.entity;

public class Relation {
}
