package com.google.ads;

/** Stand-in for the ad service's ad request (see AdView); it carries nothing. */
public class AdRequest {
}
