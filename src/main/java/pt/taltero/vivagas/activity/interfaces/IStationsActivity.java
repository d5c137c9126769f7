/*
 * Declares one no-argument method, bindEvents, that every implementer must provide.
 */
package pt.taltero.vivagas.activity.interfaces;

public interface IStationsActivity {

    void bindEvents();

}
