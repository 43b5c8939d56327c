/*
 * Marker interface with no members, so any class can implement it.
 */
package com.solrafen.snappii.presentation.base

interface MVPInteractor
