// Stand-in for a default-constructed React Native builder option object (unknown; only passed on to the instance manager).
package r2

class d
