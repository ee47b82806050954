/*
 * Fixed progress messages that Visi's pipeline shows to users, with one constant per pipeline
 * stage.
 */
package com.calvitra.visi.service;

/**
 * User-facing progress step messages emitted by Visi's pipeline.
 */
public final class VisiProgressMessages {

	/**
	 * The private constructor blocks instantiation, so the class only holds constants.
	 */
	private VisiProgressMessages() {}

	public static final String REVIEWING_REQUEST = "Reviewing your request...";
	public static final String CHECKING_DOCUMENTS = "Checking your documents are up to date...";
	public static final String PLANNING = "Planning your request...";
	public static final String SEARCHING = "Searching your documents...";
	public static final String LOOKING_UP_DETAILS = "Looking up specific details...";
	public static final String REFINING = "Refining the search...";
	/**
	 * This message tells the user that processing goes on after a single search step fails.
	 */
	public static final String SEARCH_STEP_FAILED = "A search step failed; continuing with the rest...";
	public static final String COMPOSING = "Composing answer...";
}
