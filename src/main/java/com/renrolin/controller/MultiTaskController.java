/*
 * Declares a class with no fields, constructors or methods.
 */
package com.renrolin.controller;

public class MultiTaskController {
}
