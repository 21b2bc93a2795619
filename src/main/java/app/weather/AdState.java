/*
 * States an ad slot reports; AdContainer.getState returns None, Requesting or Got.
 */
package app.weather;

public enum AdState
{
	None,
	Requesting,
	Got,
	Failed,
}
