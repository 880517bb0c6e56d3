// Stand-in for the ironSource mediation SDK: a rewarded video placement; never handed out here.
package com.ironsource.mediationsdk.model;

public class Placement {
}
