package taskhelper

/** The active-task checker's helper; nothing is called on it. */
class TaskHelper
