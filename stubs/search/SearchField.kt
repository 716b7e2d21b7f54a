// Stand-in for the search view the screens library shows: AppCompat's SearchView.
package search

typealias SearchField = androidx.appcompat.widget.SearchView
