[playlist]
NumberOfEntries=3
File1=http://127.0.0.1:18089/stream/jazz
Title1=Stand-in Jazz Radio
Length1=-1
File2=http://127.0.0.1:18089/stream/news
Title2=Stand-in News Radio
Length2=-1
File3=http://127.0.0.1:18089/stream/rock
Title3=Stand-in Rock Radio
Length3=-1
Version=2
