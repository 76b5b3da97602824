package com.nordanex.thor.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] in a coroutine of its own on the main thread. */
fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.Main).launch(block = block)

/** Runs [block] in a coroutine of its own on the io threads. */
fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.IO).launch(block = block)

/** The text with its first letter in upper case. */
fun String.capitalized(): String = replaceFirstChar { it.uppercaseChar() }
