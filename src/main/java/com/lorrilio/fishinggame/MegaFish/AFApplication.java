/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.lorrilio.fishinggame.MegaFish;

public class AFApplication
{
}
