/*
 * Adds no fields or methods, so a Region carries only BaseModel's inherited state.
 */
package pt.taltero.vivagas.models;

public class Region extends BaseModel {
}
