/**
 * Stand-in for the AlvoNo core framework: the component classes, page, references and Jackson
 * module that the generator captures and its generated source calls. See the README.
 */
module com.alvono.core
{
	requires transitive com.alvono.client;

	exports com.alvono.core;
	exports com.alvono.core.base;
	exports com.alvono.core.base.angular.client.annotations;
	exports com.alvono.core.base.references;
	exports com.alvono.core.base.servlets.enumarations;
	exports com.alvono.core.generics;
	exports com.alvono.core.htmlbuilder.css.measurement;
	exports com.alvono.core.implementations;

	// Jackson rebuilds components through these private fields, and the generator reads them.
	opens com.alvono.core to tools.jackson.databind;
	opens com.alvono.core.base to tools.jackson.databind;
	opens com.alvono.core.base.references to tools.jackson.databind;
	opens com.alvono.core.generics to tools.jackson.databind;
	opens com.alvono.core.htmlbuilder.css.measurement to tools.jackson.databind;
}
