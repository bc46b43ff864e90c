/**
 * Stand-in for the AlvoNo client API: the component interfaces the generator reads. See the README.
 */
module com.alvono.client
{
	requires transitive com.guicedee.client;
	requires transitive tools.jackson.databind;

	exports com.alvono.core.base.interfaces;
}
