// Stand-in for react-native-video's CMCD props: here the transmission mode (0 request headers, 1 query parameters).
package config

class CmcdOptions(val mode: Int)
